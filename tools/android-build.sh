#!/bin/bash
# Opens the AARs Maven copied (Maven puts no AAR on a class path), makes R with Debian's aapt and
# writes the resource config Robolectric reads. Run by maven-antrun in generate-sources.
# Arguments: the build directory (target) and framework-res.apk for aapt's -I.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
pkg=com.talronex.ielts.preparation.exam

rm -rf "$target/aar" "$target/merged-assets" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/merged-assets" "$target/generated-sources/r" "$target/classes" \
    "$target/test-classes/com/android/tools" "$target/tmp"
cp -r "$base/src/main/assets/." "$target/merged-assets/" 2>/dev/null || true

res_args=()
packages=()
open_aar() { # $1 aar, $2 where its classes go
    local dir="$target/aar/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*.MF' 'module-info.class' -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know aapt2's shorthand <id name="x"/>
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/merged-assets/"
    return 0
}
for aar in "$target"/aars/main/*.aar; do open_aar "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do [ -f "$aar" ] && open_aar "$aar" "$target/test-classes"; done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$target/merged-assets" \
    -J "$target/generated-sources/r" --custom-package "$pkg" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/merged-assets
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
