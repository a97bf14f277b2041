#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): aapt-package.sh <basedir> <target-dir>
# - reads target/aars.txt (every AAR Maven resolved, ':'-separated, written by dependency:build-classpath)
# - unzips each AAR under target/aar/; puts its classes.jar and libs/*.jar into target/classes
# - runs Debian's aapt (v1) on src/main/res plus every AAR's res: R.java for the app and for each
#   AAR package that has resources -> target/generated-sources/r; resources + assets -> target/resources.ap_
# - writes target/test-classes/com/android/tools/test_config.properties, which Robolectric reads
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "need Debian packages: aapt android-framework-res" >&2; exit 1; }

classes=$target/classes; gen=$target/generated-sources/r
rm -rf "$target/aar" "$gen"
mkdir -p "$classes" "$gen" "$target/aar" "$target/test-classes/com/android/tools"
res_args=(); pkgs=(ir.rallatec.app.customdatepicker)  # the date picker uses a bare R of its own package
IFS=: read -r -a aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -f "$aar" ] || continue
  d=$target/aar/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-6)
  mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && jar xf "$j" && rm -rf META-INF)
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

extra=(); [ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" "${extra[@]}" \
  -J "$gen" -F "$target/resources.ap_"

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
